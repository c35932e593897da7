/*
 * Collects the primary keys of a dynamic object collection into a list of Long values, and joins
 * such a list into one string that separates items with a quote-comma-quote sequence.
 */
package kd.bos.mservice.abishared.common.systemvarloader.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class SystemVarUtil
{

	public static List<Long> getUserDeptIds(DynamicObjectCollection dynamicObjectCollection) {
		List<Long> userDptIds = new LinkedList<Long>();
		Iterator<DynamicObject> it =dynamicObjectCollection.listIterator();
		while(it.hasNext()){
			DynamicObject dynamicObject = it.next();
			userDptIds.add((Long) dynamicObject.getPkValue());
		}
		return userDptIds;
	}

	public static String getStringValue(List<Long> userDptIds) {
		StringBuilder stringBuilder = new StringBuilder();
		if (null != userDptIds)
		{
			boolean isFirst = true;
			for (Long value : userDptIds)
			{
				if (isFirst)
				{
					stringBuilder.append(value);
					isFirst = false;
				}
				else
				{
					// For [3, 7] this yields 3','7, with no quotes at either end.
					stringBuilder.append("','").append(value);
				}
			}
		}
		// An empty or null list gives null, not an empty string.
		return stringBuilder.length() > 0 ? stringBuilder.toString() : null;
	}

}
