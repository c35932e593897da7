// Stand-in for the platform's permission service: a user's permission orgs and roles from the platform's data.
package kd.bos.servicehelper.permission;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.data.BosData;

public class PermissionServiceHelper {

    public static List<Long> getUserOrgs(long userId) {
        return BosData.ids("bos_user", userId, "permorgs");
    }

    public static Set<String> getRolesByUser(long userId) {
        return new LinkedHashSet<>(BosData.list("bos_user", userId, "roles"));
    }
}
