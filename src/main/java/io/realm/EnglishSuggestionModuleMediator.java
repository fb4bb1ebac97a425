/*
 * Links the single model class EnglishSuggestion to the Realm runtime for this module. Each method
 * that receives a class or object accepts only EnglishSuggestion, delegating to static members of
 * e0, and throws the library's missing-proxy exception for anything else. A new model class has to
 * be added to modelClasses and to every branch at once.
 */
package io.realm;

import com.android.inputmethodcommon.EnglishSuggestion;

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
class EnglishSuggestionModuleMediator extends RealmProxyMediator {
    /**
     * Made unmodifiable in the static block, so getModelClasses hands out one shared set that
     * callers cannot change.
     */
    private static final Set<Class<? extends RealmModel>> modelClasses;
    static {
        Set hashSet = new HashSet(1);
        hashSet.add(EnglishSuggestion.class);
        modelClasses = Collections.unmodifiableSet(hashSet);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map hashMap = new HashMap(1);
        hashMap.put(EnglishSuggestion.class, e0.r());
        return hashMap;
    }

    @Override
    public String b(Class<? extends RealmModel> cls) {
        RealmProxyMediator.checkClass(cls);
        // Exact equals, so only EnglishSuggestion itself gets the fixed string; any subclass
        // reaches the exception.
        if (cls.equals(EnglishSuggestion.class)) {
            return "EnglishSuggestion";
        }
        throw RealmProxyMediator.getMissingProxyClassException(cls);
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> cls, OsSchemaInfo osSchemaInfo) {
        RealmProxyMediator.checkClass(cls);
        if (cls.equals(EnglishSuggestion.class)) {
            return e0.a(osSchemaInfo);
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
            // A non-null obj that is not a BaseRealm makes this cast throw ClassCastException
            // before anything is constructed.
            objectContext.set((BaseRealm) obj, row, columnInfo, acceptDefaultValue, list);
            RealmProxyMediator.checkClass(cls);
            if (cls.equals(EnglishSuggestion.class)) {
                return cls.cast(new e0());
            }
            throw RealmProxyMediator.getMissingProxyClassException(cls);
        } finally {
            // Clearing in finally leaves this thread's context empty even if the check or cast
            // throws.
            objectContext.clear();
        }
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Class superclass;
        // A managed object's runtime class is a generated subclass, so its superclass is
        // EnglishSuggestion; a plain new EnglishSuggestion() is compared by its own class.
        if (obj instanceof RealmObjectProxy) {
            superclass = obj.getClass().getSuperclass();
        } else {
            superclass = obj.getClass();
        }
        if (superclass.equals(EnglishSuggestion.class)) {
            // Column info is taken from this realm's schema and cast to e0.a_2; the update flag,
            // cache and flags are forwarded unchanged.
            return (E) superclass.cast(e0.b(realm, (e0.a_2) realm.getSchema().getColumnInfo(EnglishSuggestion.class), (EnglishSuggestion) obj, update, cache, flags));
        }
        throw RealmProxyMediator.getMissingProxyClassException(superclass);
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
