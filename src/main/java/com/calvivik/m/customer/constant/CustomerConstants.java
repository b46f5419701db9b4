package com.calvivik.m.customer.constant;

import com.calvivik.m.utils.AppPaths;

import java.io.File;

public class CustomerConstants {
    public static class Paths {
        /** Where an attachment is copied before it is uploaded. */
        public static final String ATTACHMENT_DIR = AppPaths.ROOT_DIR + File.separator + "attachment";
    }
}
