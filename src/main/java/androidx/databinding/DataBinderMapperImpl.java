package androidx.databinding;

/** The class DataBindingUtil instantiates; normally generated into the app. It chains the project's mappers:
 *  the plug-in's, which brings the sdk's and through it the common one's. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jaltezo.jaltezo_flutter.DataBinderMapperImpl());
    }
}
