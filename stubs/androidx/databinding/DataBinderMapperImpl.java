// Stand-in for the mapper that the data-binding compiler generates in each app: DataBindingUtil creates this class
// and it hands each layout to the app's own mapper (com.veltavo.tve.DataBinderMapperImpl).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.veltavo.tve.DataBinderMapperImpl());
  }
}
