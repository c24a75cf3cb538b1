package unnamed;

public class ComponentHost2 {
	public AbstractValueEditor<T> abstractValueEditor;
	public ComponentHost2(AbstractValueEditor<T> abstractValueEditor) {
		this.abstractValueEditor = abstractValueEditor;
	}
}
