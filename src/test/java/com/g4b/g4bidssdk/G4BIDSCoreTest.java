/*
 * Tests the real-name check as a caller uses it: StandInServer.useAsProxy, G4BIDSCore.init and
 * terminal credentials in setUp, then G4BUntify_realNameVerify with a name and ID number. verify()
 * starts the call and returns the Answer at once; await() is applied only where a server reply is
 * expected, so a refusal made before any request can be observed.
 */
package com.g4b.g4bidssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.g4b.g4bidssdk.handle.RealNameVerifyHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import support.Await;

/**
 * The name check as a caller uses it: init, terminal credentials, then G4BUntify_realNameVerify
 * against the stand-in CAU server.
 */
@RunWith(RobolectricTestRunner.class)
public class G4BIDSCoreTest {

    /** Records what the SDK hands back. */
    static class Answer implements RealNameVerifyHandle {
        /**
         * Set from Success; stays null while only an error has arrived.
         */
        String success;
        String error;

        @Override
        public void Success(String response) {
            success = response;
        }

        @Override
        public void Error(String error) {
            this.error = error;
        }

        Answer await() {
            Await.until(new Await.Condition() {
                @Override
                public boolean holds() {
                    return success != null || error != null;
                }
            });
            return this;
        }
    }

    @Before
    public void setUp() {
        StandInServer.useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        G4BIDSCore.init(app);
        // Terminal credentials are set for every test before any verification starts.
        G4BIDSCore.G4BPKI_init(app, "terminal-01", "key-01");
    }

    private Answer verify(String name, String idNumber) {
        Answer answer = new Answer();
        G4BIDSCore.G4BUntify_realNameVerify(RuntimeEnvironment.getApplication(), name, idNumber, answer);
        // Returned without waiting; callers that need the server's reply call await().
        return answer;
    }

    @Test
    public void matchingNameAndNumberSucceed() {
        Answer answer = verify("张伟", "520102198703154310").await();
        assertEquals("实名认证成功！", answer.success);
    }

    @Test
    public void theNameAndNumberStayOutOfTheLog() {
        verify("张伟", "520102198703154310").await();
        // Every log line under that tag is checked for the name and the number; the message is
        // used as the failure text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("realNameVerifyUtil")) {
            assertFalse(item.msg, item.msg.contains("张伟") || item.msg.contains("520102198703154310"));
        }
    }

    @Test
    public void wrongNameGetsTheServersMessage() {
        // A name that does not match the number yields the server's message through Error.
        Answer answer = verify("张三", "520102198703154310").await();
        assertEquals("实名认证姓名与身份证号码不一致", answer.error);
    }

    @Test
    public void numberFailingTheChecksumIsRefusedWithoutARequest() {
        // answered at once, before any looper turn: no request was made
        Answer answer = verify("张伟", "520102198703154311");
        // The local checksum failure reports its message through Error synchronously, inside the
        // verify call.
        assertEquals("请输入正确的身份证号码!", answer.error);
    }
}
