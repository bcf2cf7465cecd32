/* Replacement for the networking library's JSON converter builder (see Networking): hands on to Gson. */
package unnamed;

import com.google.gson.GsonBuilder;

public class JsonConverterBuilder {

    public GsonBuilder configure() {
        return new GsonBuilder();
    }
}
