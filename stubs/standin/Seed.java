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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Top level of seed.json, one list per kind. */
final class Seed {

    static final Seed DATA = read();

    List<Person> persons = new ArrayList<>();
    List<CertToken> certTokens = new ArrayList<>();
    /** CAU identity channels: sourceGroup → source (1 the public-security check, 2 wiiauth). */
    Map<String, Integer> sources = new HashMap<>();
    /** The app's newest version (the version check). */
    String appVersion;
    List<User> users = new ArrayList<>();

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

    /** An app account; isRealPeople "1" once the face check is done. */
    static class User {
        String userId;
        String account;
        String password;
        String name;
        String cardId;
        String mobile;
        String email;
        String isRealPeople;
    }

    User userByAccount(String account) {
        for (User u : users) {
            if (!account.isEmpty() && account.equals(u.account)) {
                return u;
            }
        }
        return null;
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
