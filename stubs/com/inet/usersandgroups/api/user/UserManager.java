// Stand-in of the host server's API: the user accounts of the server, in memory.
package com.inet.usersandgroups.api.user;

import com.inet.id.GUID;
import com.inet.search.index.IndexSearchEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private final Map<GUID, UserAccount> accounts = new LinkedHashMap<>();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public static UserManager getRecoveryEnabledInstance() {
        return INSTANCE;
    }

    /** The host's part: adds a user account. */
    public synchronized UserAccount addUserAccount(String displayName, boolean active) {
        UserAccount account = new UserAccount(GUID.generate(), displayName, active);
        accounts.put(account.getID(), account);
        return account;
    }

    public synchronized UserAccount getUserAccount(GUID id) {
        return accounts.get(id);
    }

    public synchronized Iterator<GUID> getIteratorOverUserAccountIDs() {
        return new ArrayList<>(accounts.keySet()).iterator();
    }

    /** Finds the accounts whose display name contains the text, ignoring case, up to the limit. */
    public IndexSearchEngine getSearchEngine() {
        return command -> {
            String text = command.getText().toLowerCase(Locale.ROOT);
            synchronized (this) {
                return accounts.values().stream().filter(a -> a.getDisplayName().toLowerCase(Locale.ROOT).contains(text))
                        .limit(command.getResultLimit()).map(UserAccount::getID).collect(Collectors.toSet());
            }
        };
    }
}
