// Stand-in for the FIDO client core's extension (com.dorrotro.android.client.extension): one
// named extension of a request and its data.
package com.dorrotro.android.client.extension;

public interface IExtension {
    String getId();

    String getData();
}
