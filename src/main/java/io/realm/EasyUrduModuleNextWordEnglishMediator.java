/*
 * Links two model classes, NextWordRecord and NextWordCandidate, to the Realm runtime for this
 * module. Each method that receives a class or object tests NextWordRecord first, then
 * NextWordCandidate, delegating to static members of i0 or g0 respectively, and throws the
 * library's missing-proxy exception for any other class. The two classes must stay paired across
 * modelClasses, the schema map and every branch.
 */
package io.realm;

import com.android.inputmethodcommon.NextWordCandidate;
import com.android.inputmethodcommon.NextWordRecord;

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
class EasyUrduModuleNextWordEnglishMediator extends RealmProxyMediator {
    /**
     * Holds exactly the two classes the branches below handle; unmodifiable, so getModelClasses
     * can share one instance.
     */
    private static final Set<Class<? extends RealmModel>> modelClasses;
    static {
        Set hashSet = new HashSet(2);
        hashSet.add(NextWordRecord.class);
        hashSet.add(NextWordCandidate.class);
        modelClasses = Collections.unmodifiableSet(hashSet);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map hashMap = new HashMap(2);
        // Built anew on each call with one entry per model class, so callers may change the map
        // freely.
        hashMap.put(NextWordRecord.class, i0.r());
        hashMap.put(NextWordCandidate.class, g0.q());
        return hashMap;
    }

    @Override
    public String b(Class<? extends RealmModel> cls) {
        RealmProxyMediator.checkClass(cls);
        // Each class gets its own fixed string, for example NextWordCandidate gives
        // "two_words_id_freq"; exact equals means subclasses are not matched.
        if (cls.equals(NextWordRecord.class)) {
            return "words_freq";
        }
        if (cls.equals(NextWordCandidate.class)) {
            return "two_words_id_freq";
        }
        throw RealmProxyMediator.getMissingProxyClassException(cls);
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> cls, OsSchemaInfo osSchemaInfo) {
        RealmProxyMediator.checkClass(cls);
        if (cls.equals(NextWordRecord.class)) {
            return i0.a(osSchemaInfo);
        }
        if (cls.equals(NextWordCandidate.class)) {
            return g0.a(osSchemaInfo);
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
            // The thread's context is set before construction; a non-null obj that is not a
            // BaseRealm makes this cast throw ClassCastException.
            objectContext.set((BaseRealm) obj, row, columnInfo, acceptDefaultValue, list);
            RealmProxyMediator.checkClass(cls);
            if (cls.equals(NextWordRecord.class)) {
                return cls.cast(new i0());
            }
            if (cls.equals(NextWordCandidate.class)) {
                return cls.cast(new g0());
            }
            throw RealmProxyMediator.getMissingProxyClassException(cls);
        } finally {
            // Cleared in finally so a failed check or cast leaves no row behind on this thread.
            objectContext.clear();
        }
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Class superclass;
        // For a managed object the runtime class is a generated subclass, so its superclass names
        // the model; unmanaged objects are compared by their own class.
        if (obj instanceof RealmObjectProxy) {
            superclass = obj.getClass().getSuperclass();
        } else {
            superclass = obj.getClass();
        }
        if (superclass.equals(NextWordRecord.class)) {
            // Column info for NextWordRecord is read from this realm's schema and cast to i0.a_2;
            // the other arguments pass through as given.
            return (E) superclass.cast(i0.b(realm, (i0.a_2) realm.getSchema().getColumnInfo(NextWordRecord.class), (NextWordRecord) obj, update, cache, flags));
        } else if (superclass.equals(NextWordCandidate.class)) {
            return (E) superclass.cast(g0.b(realm, (g0.a_2) realm.getSchema().getColumnInfo(NextWordCandidate.class), (NextWordCandidate) obj, update, cache, flags));
        } else {
            throw RealmProxyMediator.getMissingProxyClassException(superclass);
        }
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
