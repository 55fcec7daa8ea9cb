// Stand-in for the adaptive sign-in core's sign-up processors (com.dorrotro.android.client.appsdk.adaptive.signup):
// this app installs none, so there is no factory.
package com.dorrotro.android.client.appsdk.adaptive.signup;

public class SignUpProcessorFactory {
    public static SignUpProcessorFactory getInstance() {
        return null;
    }
}
