// Stand-in for the adaptive sign-in core's method mapper (unnamed.MethodMapper): a failed method as
// the one-method list that errors are reported for.
package unnamed;

import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;

import java.util.Collections;
import java.util.List;

public class MethodMapper {
    public static List<AdaptiveMethod> map(AdaptiveMethod method) {
        return Collections.singletonList(method);
    }
}
