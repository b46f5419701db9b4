package com.calvivik.m.data.middle.util;

/**
 * Kinds of product nodes, told by their data type.
 */
public class InsuranceFieldUtil {

    public static boolean isAreabenefit(String eDataType) {
        return "EAreaBenefit".equals(eDataType);
    }

    public static boolean isUmbrellaBenefit(String eDataType) {
        return "EUmbrellaBenefit".equals(eDataType);
    }

    /** An option the user picks. */
    public static boolean isController(String eDataType) {
        return "EController".equals(eDataType);
    }

    /** Any controller, whether shown as an option or used only in expressions. */
    public static boolean isControllerAll(String eDataType) {
        return "EController".equals(eDataType);
    }

    public static boolean isEBenefitAttachment(String eDataType) {
        return "EBenefitAttachment".equals(eDataType);
    }
}
