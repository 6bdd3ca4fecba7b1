// Stand-in for the devices server: answers POST {"id_device":"CODE"} with {"success_code":"001"}
// for a code registered by the caller (register), else {"success_code":"002"} (not activated).
package stubs.servers;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DevicesServer extends LocalServer {
    private static final Pattern ID = Pattern.compile("\"id_device\"\\s*:\\s*\"([^\"]*)\"");
    private final Set<String> codes = ConcurrentHashMap.newKeySet();

    public static DevicesServer start(int port) throws IOException {
        return new DevicesServer().listen(port);
    }

    public static void main(String[] args) throws Exception {
        block(start(Integer.parseInt(args[0])));
    }

    public void register(String code) {
        codes.add(code);
    }

    @Override
    protected String answer(String body) {
        Matcher m = ID.matcher(body);
        boolean active = m.find() && codes.contains(m.group(1));
        return "{\"success_code\":\"" + (active ? "001" : "002") + "\"}";
    }
}
