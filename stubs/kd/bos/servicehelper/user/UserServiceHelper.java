// Stand-in for the platform's user service helper: a user's fields and departments from the platform's data.
package kd.bos.servicehelper.user;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BosData;

public class UserServiceHelper {

    public static Map<String, Object> getUserInfoByID(long userId) {
        Map<String, Object> user = BosData.entity("bos_user").get(userId);
        return user == null ? null : new HashMap<>(user);
    }

    public static List<Long> getOrgsUserJoin(long userId) {
        return BosData.ids("bos_user", userId, "depts");
    }
}
