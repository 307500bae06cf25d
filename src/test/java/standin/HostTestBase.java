package standin;

import com.blankj.utilcode.util.SPUtils;
import com.brisaria.gamesdk.invite.InviteDialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs driven as the console host drives them, with what the SDK sends to Unity kept. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    protected UnityHost host;

    @Before
    public void boot() throws Exception {
        // utilcode keeps its preferences object across tests: each test starts with none
        SPUtils.getInstance().clear(true);
        // and with no payment running (the SDK's singletons outlive Robolectric's app)
        InviteDialogManager.getInstance().payEnabled = true;
        stdout = System.out;
        System.setOut(new PrintStream(printed, true));
        host = new UnityHost();
        host.boot();
    }

    @After
    public void shutDown() {
        host.server.stop();
        System.setOut(stdout);
    }

    /** The arguments of each UnitySendMessage to this method, in order. */
    protected List<String> sent(String method) {
        List<String> args = new ArrayList<>();
        Matcher m = Pattern.compile("SdkManager\\." + method + "\\((.*)\\)").matcher(printed.toString());
        while (m.find()) {
            args.add(m.group(1));
        }
        return args;
    }

    protected void run(String... commands) throws Exception {
        for (String command : commands) {
            host.run(command);
        }
    }
}
