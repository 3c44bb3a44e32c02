// Stand-in of the host server's API: runs code as a user; this stand-in checks no permissions, so nothing is switched.
package com.inet.usersandgroups.api.user;

import com.inet.id.GUID;

public class UserAccountScope implements AutoCloseable {
    public static UserAccountScope create(GUID userId) {
        return new UserAccountScope();
    }

    @Override
    public void close() {
    }
}
