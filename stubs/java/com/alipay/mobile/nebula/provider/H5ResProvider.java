package com.alipay.mobile.nebula.provider;

import java.io.InputStream;

/** Stand-in for the container's resource provider: answers a page's requests for the urls it holds. */
public interface H5ResProvider {
    boolean contains(String url);

    InputStream getResource(String url);
}
