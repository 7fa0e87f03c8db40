// Stand-in for the servers' data stores: the in-memory state of the stand-in server, read from one seed file.
package standin;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Top level of seed.json, one list per kind. */
final class Seed {

    static final Seed DATA = read();

    List<Person> persons = new ArrayList<>();
    List<CertToken> certTokens = new ArrayList<>();

    static class Person {
        String name;
        String idNum;
        String idStartDate;
        String idEndDate;
        String mobile;
    }

    /** A wiiauth cert token; state goes fresh → applied (idauthappl) → submitted (idauthdata). */
    static class CertToken {
        String certToken;
        String idNum;
        List<Integer> modes = new ArrayList<>();
        /** yyyy-MM-dd HH:mm:ss */
        String expiresAt;
        String state = "fresh";
        transient String cpdlNonce;
    }

    Person person(String idNum) {
        for (Person p : persons) {
            if (p.idNum.equals(idNum)) {
                return p;
            }
        }
        return null;
    }

    CertToken certToken(String token) {
        for (CertToken t : certTokens) {
            if (t.certToken.equals(token)) {
                return t;
            }
        }
        return null;
    }

    /** The file named by system property standin.seed, else stubs/standin/seed.json from the working dir. */
    private static Seed read() {
        String path = System.getProperty("standin.seed", "stubs/standin/seed.json");
        try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
