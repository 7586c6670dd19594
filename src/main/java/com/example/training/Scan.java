package com.example.training;

/**
 * Intent constants for the pic2shop barcode scanner. The private constructor prevents instances.
 */
public final class Scan
{
    private Scan()
    {}

    // BARCODE SCANNER ACTION

    public static final String ACTION = "com.visionsmarts.pic2shop.SCAN";

    // DATA keys to get or put
    public static final String BARCODE = "BARCODE";
 
    public static final String PACKAGE = "com.visionsmarts.pic2shop";

    /**
     * Pro app counterparts with their own action and package. They reuse the BARCODE key above.
     */
    public interface Pro
    {
        // BARCODE SCANNER ACTION
        public static final String ACTION = "com.visionsmarts.pic2shoppro.SCAN";

        // Keys. Barcode key is defined in the Scan class
        public static final String FORMAT = "format";
        public static final String FORMATS = "formats"; // requested formats
     
        // Package name
        public static final String PACKAGE = "com.visionsmarts.pic2shoppro";
    }
}
