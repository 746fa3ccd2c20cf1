package device.probe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts SensorRecord lists to a JSON array of objects and back. Both directions catch every
 * Throwable and return it inside ResultFactory.success instead of throwing.
 */
public final class SensorJsonCodec {
    /**
     * Field names come from these key providers. Encode and decode must share them, or stored data
     * no longer reads back.
     */
    public final hc.d_2 nameKey = hc.e_2.b(NameKeyProvider.INSTANCE);
    public final hc.d_2 vendorKey = hc.e_2.b(VendorKeyProvider.INSTANCE);
    public final hc.d_2 versionKey = hc.e_2.b(VersionKeyProvider.INSTANCE);
    public final hc.d_2 maximumRangeKey = hc.e_2.b(MaximumRangeKeyProvider.INSTANCE);
    public final hc.d_2 resolutionKey = hc.e_2.b(ResolutionKeyProvider.INSTANCE);
    public final hc.d_2 powerKey = hc.e_2.b(PowerKeyProvider.INSTANCE);
    public final hc.d_2 minDelayKey = hc.e_2.b(MinDelayKeyProvider.INSTANCE);
    public final hc.d_2 maxDelayKey = hc.e_2.b(MaxDelayKeyProvider.INSTANCE);
    public final hc.d_2 typeKey = hc.e_2.b(TypeKeyProvider.INSTANCE);
    public final hc.d_2 reportingModeKey = hc.e_2.b(ReportingModeKeyProvider.INSTANCE);

    /**
     * Produces one JSON object per record, in input order. An empty list encodes to an empty
     * array.
     */
    public final AbstractResultBase encode(final List list) {
        Object d;
        try {
            ArrayList broadcastList = new ArrayList<>(ic.n_2.r(list, 10));
            for (SensorRecord sb : (List<SensorRecord>) list) {
                broadcastList.add(
                    ic.c0_2.f(
                        hc.o_2.a((String) nameKey.getValue(), sb.name),
                        hc.o_2.a((String) vendorKey.getValue(), sb.vendor),
                        hc.o_2.a((String) versionKey.getValue(), sb.version),
                        hc.o_2.a((String) maximumRangeKey.getValue(), sb.maximumRange),
                        hc.o_2.a((String) resolutionKey.getValue(), sb.resolution),
                        hc.o_2.a((String) powerKey.getValue(), sb.power),
                        hc.o_2.a((String) minDelayKey.getValue(), sb.minDelay),
                        hc.o_2.a((String) maxDelayKey.getValue(), sb.maxDelay),
                        hc.o_2.a((String) typeKey.getValue(), Integer.valueOf(sb.type)),
                        hc.o_2.a((String) reportingModeKey.getValue(), sb.reportingMode)
                    )
                );
            }
            JSONArray jsonarray = new JSONArray(broadcastList);
            String jsonString = jsonarray.toString();
            // Uses the same charset as decode. Changing either side alone breaks reading data that
            // is already stored.
            byte[] dataByte = jsonString.getBytes(fd.c_2.b);
            d = hc.j_2.a(dataByte);
        } catch (Throwable th) {
            d = hc.j_2.a(hc.k_2.a(th));
        }
        return ResultFactory.success(d);
    }

    /**
     * Reverse of encode. The bytes must be the text of a JSON array.
     */
    public final AbstractResultBase decode(final byte[] bytes) {
        Object d;
        try {
            JSONArray jsonarray = new JSONArray(new String(bytes, fd.c_2.b));

            Iterable indices = cd.e_2.g(0, jsonarray.length());
            ArrayList broadcastList = new ArrayList<>();
            Iterator iterator = indices.iterator();
            while (iterator.hasNext()) {
                // An entry that is not a JSON object makes getJSONObject throw, and the whole
                // decode then returns the failure.
                JSONObject jsonobject = jsonarray.getJSONObject(((ic.z_2) iterator).a());
                if (jsonobject != null) {
                    broadcastList.add(jsonobject);
                }
            }

            ArrayList sbList = new ArrayList<>(ic.n_2.r(broadcastList, 10));
            for (JSONObject element : (ArrayList<JSONObject>) broadcastList) {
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
                // type is not a constructor argument. It is set afterwards only when present;
                // otherwise the record keeps its default type.
                Number type = JsonFields.optNumber((String) typeKey.getValue(), element);
                if (type != null) {
                    record.type = type.intValue();
                }
                sbList.add(record);
            }
            d = hc.j_2.a(sbList);
        } catch (Throwable th) {
            d = hc.j_2.a(hc.k_2.a(th));
        }
        return ResultFactory.success(d);
    }
}
