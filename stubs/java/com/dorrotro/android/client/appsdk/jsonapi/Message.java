// Stand-in for the FIDO client core's message types (com.dorrotro.android.client.appsdk.jsonapi):
// the operations a request names.
package com.dorrotro.android.client.appsdk.jsonapi;

public class Message {
    public enum OperationID {
        INIT_REG,
        INIT_AUTH,
        INIT_OOB_REG,
        INIT_OOB_AUTH,
        DELETE_REG,
        LIST_REG,
        GET_INFO
    }
}
