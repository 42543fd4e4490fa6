package com.peltaria.lib_network.model

/**
 * 购买状态
 * status 商品状态 2：未购买 3：已购买 4：已打包购买
 */
enum class PurchaseStatusType(var status: Int, var desc: String) {
    /**
     * Codes run from 2 to 4; no entry has status 0 or 1.
     */
    UN_PURCHASE(2, "未购买"),
    PURCHASED(3, "已购买"),
    PACKAGE_PURCHASED(4, "已打包购买")
}
