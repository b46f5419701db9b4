package com.calvivik.m.customer.config;

import com.calvivik.m.utils.AppPaths;

import java.io.File;

public class CustomerConfig {
    public static class TapeConfig {
        /** Where notes' voice tapes are recorded and downloaded to. */
        public static final String TAPE_DIR = AppPaths.ROOT_DIR + File.separator + "tape";
    }
}
