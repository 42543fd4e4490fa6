// Stand-in for the DJI MSDK v5 class dji.sdk.keyvalue.key.ProductKey (the product type lib_dji listens to).
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.product.ProductType;

public class ProductKey {
    public static final DJIKeyInfo<ProductType> KeyProductType =
            new DJIKeyInfo<>("ProductType", false);

    private ProductKey() {
    }
}
