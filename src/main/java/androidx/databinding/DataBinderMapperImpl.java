package androidx.databinding;

/** The class DataBindingUtil instantiates; normally generated into the app. It chains the project's mappers. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jaltezo.sdk.DataBinderMapperImpl());
        addMapper(new com.jaltezo.common.DataBinderMapperImpl());
    }
}
