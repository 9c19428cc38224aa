/*
 * Looks up Android resource ids of one resource type by name and remembers each answer in a map.
 * Names are prefixed unless the caller asks otherwise. The package searched is
 * ResourceIds.packageName, so that must be set before the first lookup.
 */
package com.jalvedex.base;

import com.jalvedex.Core;
import com.jalvedex.utils.Logger;

import java.util.HashMap;

final class ResourceCache {
	HashMap cache = new HashMap();
	String resourceType;
	
	public ResourceCache(String resourceType) {
		this.resourceType = resourceType;
	}
	
	/**
	 * Always applies the prefix; for example, getId("icon") looks up "ppy_icon".
	 */
	public int getId(String name) {
		return lookupId(name, true);
	}
	
	public int lookupId(String name, boolean prefixed) {
		if (prefixed) {
			name = "ppy_" + name;
		}
		// The cache is keyed by the final, prefixed name. A result of 0 is stored as well, so a
		// missing resource is logged only on its first lookup and returns 0 on every later call.
		Integer id = (Integer)cache.get(name);
		if (id == null) {
			id = Core.getContext().getResources().getIdentifier(name, resourceType, ResourceIds.packageName);
			if (id.intValue() == 0) {
				Logger.error("id of %s for %s is 0", resourceType, name);
			}
			cache.put(name, id);
		}
		return id.intValue();
	}
}
