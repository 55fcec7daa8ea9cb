// Stand-in for the FIDO client core's extension processor keys (com.dorrotro.android.client.extension).
package com.dorrotro.android.client.extension;

public interface IExtensionProcessor {
    enum ExtProcParamKey {
        EXT_OP_TYPE
    }

    enum ExtensionOpType {
        protocol
    }
}
