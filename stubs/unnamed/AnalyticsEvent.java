// Stand-in for the analytics SDK's event (not rebuilt): a name and its attributes.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {
    private final String name;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public AnalyticsEvent putAttribute(String key, Object value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
