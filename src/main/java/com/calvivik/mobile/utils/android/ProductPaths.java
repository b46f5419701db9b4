/*
 * Builds the on-disk paths for product files, company profile files and temporary files. Most file
 * names are CipherUtils.hashName of the product id, a role word such as "term" or "json", and a
 * device string read once at class load. Product files sit under
 * PRODUCT_DIR/companyId/hashName(productId), and profile files sit under
 * PRODUCT_DIR/companyId/profile. Extensions pass through FileUtils.mapExtension, except the fixed
 * .dat, .rar, .zip and .db endings and those built in getAttachmentPath and getTempPath.
 */
package com.calvivik.mobile.utils.android;

import com.calvivik.m.utils.AppPaths;
import com.calvivik.m.utils.DeviceUtils;
import com.calvivik.m.utils.file.FileUtils;

import java.io.File;

public class ProductPaths {
    /**
     * Mixed into every hashed file name, but not into the hash of the product directory.
     */
    private static String uniqueAdviceStr = DeviceUtils.getUniqueAdviceStr();

    /**
     * Only the product id is hashed, and the company id stays readable: company "3" and product
     * "12" give PRODUCT_DIR/3/hashName("12").
     */
    public static String getProductDir(String companyId, String productId) {
        return new StringBuffer().append(AppPaths.PRODUCT_DIR
                + File.separator + companyId)
                .append(File.separator + CipherUtils.hashName(productId)).toString();
    }

    public static String getProfileDir(String companyId) {
        return new StringBuffer().append(AppPaths.PRODUCT_DIR
                + File.separator + companyId + File.separator + "profile").toString();
    }

    public static String getAttachmentPath(String companyId, String productId, String fileName) {
        String dir = getProductDir(companyId, productId);
        // Splits at the last dot and keeps the dot with the suffix, so "a.b.pdf" gives name "a.b"
        // and suffix ".pdf"; with no dot the suffix is empty.
        int dot = fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.');
        String suffix = fileName.substring(dot);
        String name = fileName.substring(0, dot);
        // The suffix is kept as given and is not passed through mapExtension.
        return dir + File.separator + CipherUtils.hashName(productId + name + uniqueAdviceStr) + suffix;
    }

    public static String getTermPath(String companyId, String productId) {
        return getProductDir(companyId, productId)
                + File.separator + CipherUtils.hashName(productId + "term" + uniqueAdviceStr)
                + "."
                + FileUtils.mapExtension("html");
    }

    public static String getListPath(String companyId, String productId) {
        return getProductDir(companyId, productId)
                + File.separator + CipherUtils.hashName(productId + "list" + uniqueAdviceStr)
                + "."
                + FileUtils.mapExtension("xml");
    }

    public static String getRulePath(String companyId, String productId) {
        return getProductDir(companyId, productId)
                + File.separator + CipherUtils.hashName(productId + "rule" + uniqueAdviceStr)
                + "."
                + FileUtils.mapExtension("html");
    }

    public static String getPicturePath(String companyId, String productId, int index) {
        return getProductDir(companyId, productId)
                + File.separator + CipherUtils.hashName(productId + "picture" + index + uniqueAdviceStr)
                + "."
                + FileUtils.mapExtension("jpg");
    }

    public static String getJsonPath(String companyId, String productId) {
        return getProductDir(companyId, productId)
                + File.separator + CipherUtils.hashName(productId + "json" + uniqueAdviceStr)
                + ".dat";
    }

    /**
     * Uses the same hashed base as getJsonPath plus ".temp", so a temporary JSON file and its
     * final file differ only in that ending.
     */
    public static String getJsonTempPath(String companyId, String productId) {
        return getProductDir(companyId, productId)
                + File.separator + CipherUtils.hashName(productId + "json" + uniqueAdviceStr)
                + ".dat.temp";
    }

    public static String getProductDbPath(String companyId, String productId) {
        return getProductDir(companyId, productId)
                + File.separator + CipherUtils.hashName(productId + "productDb" + uniqueAdviceStr)
                + ".rar";
    }

    /**
     * The rate database name leaves out the product id, so each product directory uses the same
     * file name for it.
     */
    public static String getRateDbPath(String companyId, String productId) {
        return getProductDir(companyId, productId)
                + File.separator + getRateDbFileName();
    }

    public static String getRateDbFileName() {
        return CipherUtils.hashName("rate" + uniqueAdviceStr)
                + ".db";
    }

    /**
     * type stands in for the role word, e.g. type "pic" hashes productId + "pic" + the device
     * string.
     */
    public static String getZipPath(String companyId, String productId, String type) {
        return getProductDir(companyId, productId)
                + File.separator + CipherUtils.hashName(productId + type + uniqueAdviceStr)
                + ".zip";
    }

    /**
     * getDbFileName("rate") returns the same name as getRateDbFileName.
     */
    public static String getDbFileName(String name) {
        return CipherUtils.hashName(name + uniqueAdviceStr)
                + ".db";
    }

    public static String getThumbnailPath(String companyId, String productId) {
        return getProductDir(companyId, productId)
                + File.separator + CipherUtils.hashName(productId + "tn00" + uniqueAdviceStr)
                + "."
                + FileUtils.mapExtension("png");
    }

    /**
     * Only the part after the last '/' is hashed, without the product id, so resources that share
     * a file name map to the same path. For example, "img/a.png" gives hashName("a.png" + device
     * string) plus the extension mapped from "png".
     */
    public static String getResourcePath(String companyId, String productId, String cResFilePath) {
        String dir = getProductDir(companyId, productId);

        String resFileName = cResFilePath.substring(cResFilePath.lastIndexOf("/") + 1);
        String suffix = getFileExtension(cResFilePath);

        return dir + File.separator + CipherUtils.hashName(resFileName + uniqueAdviceStr) + "."
                + FileUtils.mapExtension(suffix);
    }

    public static String getLogoPath(String companyId) {
        return getProfileDir(companyId)
                + File.separator + CipherUtils.hashName("logo" + uniqueAdviceStr)
                + "."
                + FileUtils.mapExtension("jpg");
    }

    public static String getImagePath(String companyId, String name) {
        return getProfileDir(companyId)
                + File.separator + CipherUtils.hashName("image" + name + uniqueAdviceStr)
                + "."
                + FileUtils.mapExtension("jpg");
    }

    /**
     * The name leaves out the product id, so only the directory tells products apart.
     */
    public static String getInterpretationPath(String companyId, String productId){
        return getProductDir(companyId, productId)
                + File.separator + CipherUtils.hashName("interpretation" + uniqueAdviceStr)
                + "."
                + FileUtils.mapExtension("xml");
    }

    public static String getRootDir(){
        return AppPaths.ROOT_DIR;
    }

    public static String getTempPath(String name) {
        return AppPaths.TEMP_DIR  + File.separator + CipherUtils.hashName(name + uniqueAdviceStr)
                + "."
                + getFileExtension(name);
    }

    /**
     * Returns the text after the last dot; with no dot the whole name comes back, so
     * getTempPath("tmp") ends in ".tmp".
     */
    private static String getFileExtension(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }

}
