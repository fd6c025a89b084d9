/*
 * Stands in for the Bmob cloud SDK's table row (cn.bmob.v3.BmobObject). Plain stand-in for the
 * cloud: save() keeps a copy of the row in memory under a new object id and answers its listener
 * on the main thread, as the cloud's reply would arrive.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BmobObject {
    /** Saved rows by object id: the local stand-in for the cloud table. */
    private static final Map<String, Map<String, List<Object>>> SAVED = new ConcurrentHashMap<>();

    private final Map<String, List<Object>> fields = new LinkedHashMap<>();

    /** Adds the value to the array field named key. */
    public void add(String key, Object value) {
        List<Object> values = fields.get(key);
        if (values == null) {
            values = new ArrayList<>();
            fields.put(key, values);
        }
        values.add(value);
    }

    public void save(final SaveListener<String> listener) {
        String objectId = null;
        BmobException error = null;
        if (Bmob.getApplicationId() == null) {
            error = new BmobException("Bmob.initialize has not been called");
        } else {
            objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            Map<String, List<Object>> row = new LinkedHashMap<>();
            for (Map.Entry<String, List<Object>> field : fields.entrySet()) {
                row.put(field.getKey(), new ArrayList<>(field.getValue()));
            }
            SAVED.put(objectId, row);
        }
        final String savedId = objectId;
        final BmobException savedError = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(savedId, savedError);
            }
        });
    }
}
