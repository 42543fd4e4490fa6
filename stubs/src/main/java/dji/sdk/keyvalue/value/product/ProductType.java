// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.product.ProductType (the connected aircraft model), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.product;

public enum ProductType {
    UNRECOGNIZED,
    DJI_MINI_3_PRO,
    DJI_MAVIC_3,
    M30_SERIES,
    UNKNOWN
}
