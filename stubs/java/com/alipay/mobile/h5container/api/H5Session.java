package com.alipay.mobile.h5container.api;

import java.util.Stack;

/** Stand-in for the H5 container's session: the pages opened in one container activity. */
public class H5Session {
    private final Stack<H5Page> pages = new Stack<>();

    public Stack<H5Page> getPages() {
        return pages;
    }

    public H5Page getTopPage() {
        return pages.isEmpty() ? null : pages.peek();
    }

    public void exitSession() {
        while (!pages.isEmpty()) {
            pages.peek().exitPage();
        }
    }
}
