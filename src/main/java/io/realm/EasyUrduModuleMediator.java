/*
 * Links the single model class ThemeRealmEntry to the Realm runtime for this module. Each method
 * that receives a class or object accepts only ThemeRealmEntry, delegating to static members of
 * c0, and throws the library's missing-proxy exception for anything else. Adding a model class
 * means adding it to modelClasses and to every such branch together.
 */
package io.realm;

import com.android.inputmethodcommon.ThemeRealmEntry;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class EasyUrduModuleMediator extends RealmProxyMediator {
    /**
     * Wrapped unmodifiable once, so getModelClasses returns one shared set that callers cannot
     * change.
     */
    private static final Set<Class<? extends RealmModel>> modelClasses;
    static {
        Set hashSet = new HashSet(1);
        hashSet.add(ThemeRealmEntry.class);
        modelClasses = Collections.unmodifiableSet(hashSet);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map hashMap = new HashMap(1);
        hashMap.put(ThemeRealmEntry.class, c0.r());
        return hashMap;
    }

    @Override
    public String b(Class<? extends RealmModel> cls) {
        RealmProxyMediator.checkClass(cls);
        // An exact equals test, so a subclass of ThemeRealmEntry is not matched and reaches the
        // exception below.
        if (cls.equals(ThemeRealmEntry.class)) {
            return "EasyUrduSugessions";
        }
        throw RealmProxyMediator.getMissingProxyClassException(cls);
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> cls, OsSchemaInfo osSchemaInfo) {
        RealmProxyMediator.checkClass(cls);
        if (cls.equals(ThemeRealmEntry.class)) {
            return c0.a(osSchemaInfo);
        }
        throw RealmProxyMediator.getMissingProxyClassException(cls);
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return modelClasses;
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> cls, Object obj, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> list) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            objectContext.set((BaseRealm) obj, row, columnInfo, acceptDefaultValue, list);
            RealmProxyMediator.checkClass(cls);
            if (cls.equals(ThemeRealmEntry.class)) {
                return cls.cast(new c0());
            }
            throw RealmProxyMediator.getMissingProxyClassException(cls);
        } finally {
            objectContext.clear();
        }
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Class superclass;
        // A managed object's class is a generated subclass of the model, so its superclass is
        // compared; a plain new ThemeRealmEntry() is compared by its own class.
        if (obj instanceof RealmObjectProxy) {
            superclass = obj.getClass().getSuperclass();
        } else {
            superclass = obj.getClass();
        }
        if (superclass.equals(ThemeRealmEntry.class)) {
            // Column info comes from this realm's schema, cast to c0.a_2; update, cache and flags
            // pass through unchanged.
            return (E) superclass.cast(c0.b(realm, (c0.a_2) realm.getSchema().getColumnInfo(ThemeRealmEntry.class), (ThemeRealmEntry) obj, update, cache, flags));
        }
        throw RealmProxyMediator.getMissingProxyClassException(superclass);
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
