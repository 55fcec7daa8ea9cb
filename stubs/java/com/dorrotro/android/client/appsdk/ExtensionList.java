// Stand-in for the FIDO client core's extension list (com.dorrotro.android.client.appsdk): extensions
// by id, read from and written as a JSON array of Extension objects. Adding an id replaces it.
package com.dorrotro.android.client.appsdk;

import com.dorrotro.android.client.extension.IExtensionList;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class ExtensionList implements IExtensionList {
    private final List<Extension> extensions = new ArrayList<>();

    public ExtensionList() {
    }

    public ExtensionList(JsonArray array) {
        Gson gson = new Gson();
        for (JsonElement element : array) {
            extensions.add(gson.fromJson(element, Extension.class));
        }
    }

    @Override
    public Extension getExtension(String id) {
        for (Extension extension : extensions) {
            if (extension.id.equals(id)) {
                return extension;
            }
        }
        return null;
    }

    @Override
    public List<Extension> getExtensions() {
        return extensions;
    }

    @Override
    public void addExtension(String id, String data, boolean failIfUnknown) {
        removeExtension(id);
        extensions.add(new Extension(id, data, failIfUnknown));
    }

    public void removeExtension(String id) {
        extensions.remove(getExtension(id));
    }
}
