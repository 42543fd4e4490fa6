package com.peltaria.airetoucher.enums

/**
 * 相册内个人角色
 */
enum class AlbumUserRole(val id: String) {
    //操作类型 拥有者
    OWNER("OWNER"),

    //子管理员
    SUB_MANAGER("SUB_MANAGER"),

    //子修图师
    SUB_RETOUCHER("SUB_RETOUCHER"),

    //子摄影师
    SUB_PHOTOGRAPHER("SUB_PHOTOGRAPHER"),
}
