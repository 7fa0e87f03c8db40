// Stand-in for the servers' data stores: the in-memory state of the stand-in server, read from one seed file.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
    /** Channels a terminal (terminalId) has of its own, before sources. */
    Map<String, Map<String, Integer>> terminalSources = new HashMap<>();
    /** The app's newest version (the version check). */
    String appVersion;
    List<User> users = new ArrayList<>();
    List<Matter> matters = new ArrayList<>();
    List<Delivery> deliveries = new ArrayList<>();
    List<CauUser> cauUsers = new ArrayList<>();
    List<OAuthToken> oauthTokens = new ArrayList<>();
    List<Message> messages = new ArrayList<>();

    static class Person {
        String name;
        String idNum;
        String idStartDate;
        String idEndDate;
        String mobile;
        /** The person's 8-digit wiiauth auth code. */
        String authCode;
        /** The secret key of the person's ID card (its signature key). */
        String cardKey;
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

    /** A user's matter: its list row and its company details (baseInfo, investment, org, other, scope). */
    static class Matter {
        String userId;
        /** SID, NAME, APPLICANTNAME, SURL, CERNO, SSTATE, TEL, STRANNAME, PDFID, STEXT, SMODULENAME, DTIME */
        JsonObject item;
        JsonObject details;
    }

    /** A user's delivery: its list row (FLOWID, EXPRESSNUM, ENTNAME, SENDDATE, ...) and its tracking steps. */
    static class Delivery {
        String userId;
        JsonObject item;
        List<Step> steps = new ArrayList<>();
    }

    static class Step {
        String CREATETIME;
        String EMSSTATE;
    }

    /** A message to a user; status "0" unread, "1" read. */
    static class Message {
        String autoid;
        String userId;
        String sender;
        /** yyyy-MM-dd HH:mm:ss */
        String receiveTime;
        String message;
        String status;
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
        /** The user's picture, base64 (PNG or JPEG); null when none. */
        String headPic;
    }

    /** A CAU (unified identity) account: logs in by mobile; name and ID number once real-name verified. */
    static class CauUser {
        String mobile;
        String password;
        String unifyUserAcc;
        String unifyUuid;
        String name;
        String idNum;
        String realManVerified;
    }

    /** OAuth2 tokens of a CAU account (by unifyUuid); expiresAt (yyyy-MM-dd HH:mm:ss) is the access token's. */
    static class OAuthToken {
        String accessToken;
        String refreshToken;
        String unifyUuid;
        String expiresAt;
    }

    /** The CAU account with this mobile or unifyUuid; null if none. */
    CauUser cauUser(String mobileOrUuid) {
        for (CauUser u : cauUsers) {
            if (u.mobile.equals(mobileOrUuid) || u.unifyUuid.equals(mobileOrUuid)) {
                return u;
            }
        }
        return null;
    }

    /** The app account with this userId; null if none. */
    User user(String userId) {
        for (User u : users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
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
