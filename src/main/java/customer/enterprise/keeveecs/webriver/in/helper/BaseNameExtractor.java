/*
 * Splits the pipe-separated base_info on every call, picks the part at a fixed index and trims
 * spaces around it; the three getters differ only in that index.
 */
package customer.enterprise.keeveecs.webriver.in.helper;

/**
 * Reads the parts of a trip's base_info, which arrives as "vendor name|product mobile number|seats",
 * for example "City Cabs|9876500011|4". A null value or a missing part gives "", never null, so
 * callers may trim or concatenate the result directly.
 */
public class BaseNameExtractor {

    private static final int VENDOR_NAME = 0;
    private static final int PRODUCT_MOBILE_NUMBER = 1;
    private static final int PRODUCT_SEATS = 2;

    public static String getVendorName(String baseInfo) {
        return getPart(baseInfo, VENDOR_NAME);
    }

    public static String getProductMobileNumber(String baseInfo) {
        return getPart(baseInfo, PRODUCT_MOBILE_NUMBER);
    }

    public static String getProductSeats(String baseInfo) {
        return getPart(baseInfo, PRODUCT_SEATS);
    }

    private static String getPart(String baseInfo, int index) {
        if (baseInfo == null) {
            return "";
        }
        // The limit -1 keeps empty parts, so "a||4" still has the seats at index 2.
        String[] parts = baseInfo.split("\\|", -1);
        // For example, "City Cabs|9876500011" has two parts, so asking for the seats (index 2)
        // gives "".
        if (index >= parts.length) {
            return "";
        }
        return parts[index].trim();
    }
}
