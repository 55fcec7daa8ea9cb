// Stand-in for the FIDO client core's extension (com.dorrotro.android.client.appsdk): its JSON form
// is {"id":..,"data":..,"fail_if_unknown":..}.
package com.dorrotro.android.client.appsdk;

import com.dorrotro.android.client.extension.IExtension;

public class Extension implements IExtension {
    public String id;
    public String data;
    public boolean fail_if_unknown;

    public Extension(String id, String data, boolean failIfUnknown) {
        this.id = id;
        this.data = data;
        this.fail_if_unknown = failIfUnknown;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getData() {
        return data;
    }
}
