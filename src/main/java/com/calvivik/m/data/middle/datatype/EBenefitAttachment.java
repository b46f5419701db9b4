package com.calvivik.m.data.middle.datatype;

/**
 * A file attached to a benefit.
 */
public class EBenefitAttachment {
}
