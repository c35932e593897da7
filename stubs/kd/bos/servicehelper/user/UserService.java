// Stand-in for the platform's user service: the org records of a user's departments and charge departments, with or without their subordinates.
package kd.bos.servicehelper.user;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.data.BosData;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class UserService {

    public DynamicObjectCollection getCurrentUserDeptsCollection(String userId) {
        return orgs(BosData.ids("bos_user", Long.valueOf(userId), "depts"), true);
    }

    public DynamicObjectCollection getCurrentUserInchargeDeptCollection(String userId) {
        return orgs(BosData.ids("bos_user", Long.valueOf(userId), "chargedepts"), false);
    }

    public DynamicObjectCollection getCurrentUserInchargeDeptsCollection(String userId) {
        return orgs(BosData.ids("bos_user", Long.valueOf(userId), "chargedepts"), true);
    }

    private static DynamicObjectCollection orgs(List<Long> orgIds, boolean withSubordinates) {
        Map<Object, Map<String, Object>> orgs = BosData.entity("bos_org");
        DynamicObjectCollection collection = new DynamicObjectCollection();
        Deque<Long> pending = new ArrayDeque<>(orgIds);
        Set<Long> seen = new HashSet<>();
        while (!pending.isEmpty()) {
            Long orgId = pending.poll();
            if (!orgs.containsKey(orgId) || !seen.add(orgId)) {
                continue;
            }
            collection.add(new DynamicObject(orgs.get(orgId)));
            for (Map<String, Object> org : orgs.values()) {
                if (withSubordinates && orgId.toString().equals(org.get("parent"))) {
                    pending.add((Long) org.get("id"));
                }
            }
        }
        return collection;
    }
}
