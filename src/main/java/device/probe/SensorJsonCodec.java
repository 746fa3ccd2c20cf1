/*
 * Turns a list of SensorRecord into UTF-8 JSON bytes and back, for the RecordStore that
 * ProbeConfig keys "sensorSettings". encode maps each record to a ten-entry JSON object and
 * serializes the array, and decode parses the bytes and rebuilds one record per object. Both
 * directions read their field names from the same lazily computed keys, so whatever encode writes,
 * decode looks for under the same names. Any throw inside either try block becomes a kotlin.Result
 * failure before ResultFactory.success wraps the outcome, so bad input comes back inside the
 * result instead of escaping.
 */
package device.probe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;

public final class SensorJsonCodec {
    /**
     * Each key comes from its provider on first use and is then reused. Changing a provider
     * renames that field in the stored JSON for both encode and decode.
     */
    public final Lazy nameKey = LazyKt.lazy(NameKeyProvider.INSTANCE);
    public final Lazy vendorKey = LazyKt.lazy(VendorKeyProvider.INSTANCE);
    public final Lazy versionKey = LazyKt.lazy(VersionKeyProvider.INSTANCE);
    public final Lazy maximumRangeKey = LazyKt.lazy(MaximumRangeKeyProvider.INSTANCE);
    public final Lazy resolutionKey = LazyKt.lazy(ResolutionKeyProvider.INSTANCE);
    public final Lazy powerKey = LazyKt.lazy(PowerKeyProvider.INSTANCE);
    public final Lazy minDelayKey = LazyKt.lazy(MinDelayKeyProvider.INSTANCE);
    public final Lazy maxDelayKey = LazyKt.lazy(MaxDelayKeyProvider.INSTANCE);
    public final Lazy typeKey = LazyKt.lazy(TypeKeyProvider.INSTANCE);
    public final Lazy reportingModeKey = LazyKt.lazy(ReportingModeKeyProvider.INSTANCE);

    public final AbstractResultBase encode(final List list) {
        Object outcome;
        try {
            // collectionSizeOrDefault presizes to the list's size, or to 10 when the argument is
            // not a Collection.
            ArrayList sensorMaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (SensorRecord record : (List<SensorRecord>) list) {
                // Each record becomes one map holding all ten keys; type is boxed with
                // Integer.valueOf because the map holds objects.
                sensorMaps.add(
                    MapsKt.mapOf(
                        TuplesKt.to((String) nameKey.getValue(), record.name),
                        TuplesKt.to((String) vendorKey.getValue(), record.vendor),
                        TuplesKt.to((String) versionKey.getValue(), record.version),
                        TuplesKt.to((String) maximumRangeKey.getValue(), record.maximumRange),
                        TuplesKt.to((String) resolutionKey.getValue(), record.resolution),
                        TuplesKt.to((String) powerKey.getValue(), record.power),
                        TuplesKt.to((String) minDelayKey.getValue(), record.minDelay),
                        TuplesKt.to((String) maxDelayKey.getValue(), record.maxDelay),
                        TuplesKt.to((String) typeKey.getValue(), Integer.valueOf(record.type)),
                        TuplesKt.to((String) reportingModeKey.getValue(), record.reportingMode)
                    )
                );
            }
            JSONArray jsonarray = new JSONArray(sensorMaps);
            String jsonString = jsonarray.toString();
            // For example, an empty list encodes as the two bytes of "[]".
            outcome = jsonString.getBytes(Charsets.UTF_8);
        } catch (Throwable th) {
            // A non-SensorRecord element fails its cast inside the loop, and the whole encode
            // becomes a failure; no partial bytes are returned.
            outcome = ResultKt.createFailure(th);
        }
        return ResultFactory.success(outcome);
    }

    public final AbstractResultBase decode(final byte[] bytes) {
        Object outcome;
        try {
            // The bytes are read as UTF-8 to match encode. Text that is not a JSON array makes
            // this constructor throw, and the whole decode fails.
            JSONArray jsonarray = new JSONArray(new String(bytes, Charsets.UTF_8));

            // until(0, length) covers indices 0 through length minus 1, so an empty array gives an
            // empty record list.
            Iterable indices = RangesKt.until(0, jsonarray.length());
            ArrayList jsonObjects = new ArrayList<>();
            Iterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                // getJSONObject throws for an element that is not an object, so one malformed
                // element fails the whole decode rather than being skipped.
                JSONObject jsonobject = jsonarray.getJSONObject(((IntIterator) iterator).nextInt());
                if (jsonobject != null) {
                    jsonObjects.add(jsonobject);
                }
            }

            ArrayList records = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jsonObjects, 10));
            for (JSONObject element : (ArrayList<JSONObject>) jsonObjects) {
                SensorRecord record = new SensorRecord(
                    JsonFields.optString((String) nameKey.getValue(), element),
                    JsonFields.optString((String) vendorKey.getValue(), element),
                    JsonFields.optNumber((String) versionKey.getValue(), element),
                    JsonFields.optValue((String) maximumRangeKey.getValue(), element),
                    JsonFields.optValue((String) resolutionKey.getValue(), element),
                    JsonFields.optValue((String) powerKey.getValue(), element),
                    JsonFields.optValue((String) minDelayKey.getValue(), element),
                    JsonFields.optValue((String) maxDelayKey.getValue(), element),
                    JsonFields.optValue((String) reportingModeKey.getValue(), element),
                    8
                );
                // type is set only when the stored value reads as a number; otherwise the record
                // keeps the type its constructor gave it.
                Number type = JsonFields.optNumber((String) typeKey.getValue(), element);
                if (type != null) {
                    record.type = type.intValue();
                }
                records.add(record);
            }
            outcome = records;
        } catch (Throwable th) {
            outcome = ResultKt.createFailure(th);
        }
        return ResultFactory.success(outcome);
    }
}
