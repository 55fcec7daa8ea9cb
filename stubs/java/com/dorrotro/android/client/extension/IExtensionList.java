// Stand-in for the FIDO client core's extension list (com.dorrotro.android.client.extension).
package com.dorrotro.android.client.extension;

import java.util.List;

public interface IExtensionList {
    IExtension getExtension(String id);

    List<? extends IExtension> getExtensions();

    void addExtension(String id, String data, boolean failIfUnknown);
}
