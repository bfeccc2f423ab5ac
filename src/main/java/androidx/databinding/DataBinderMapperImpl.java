package androidx.databinding;

/**
 * The application-level mapper DataBindingUtil loads by this name (the build tool writes it for an
 * app module): it merges the mappers of the app's two binding packages.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zenmera.androidsharemobile.DataBinderMapperImpl());
    addMapper(new com.cynolin.uao.DataBinderMapperImpl());
  }
}
