/*
 * Object stream that refuses to resolve StudyModel or Parameters unless that class is the one
 * named at construction; every other class resolves normally. The name is fixed per stream, so at
 * most one of the two guarded classes can be read from it.
 */
package serialization;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;

import app.chart.study.StudyModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class SafeObjectInputStream extends ObjectInputStream {

	private final String className;

	public SafeObjectInputStream(final InputStream inputStream, final String className) throws IOException {
		// The superclass constructor reads the stream header at once, so the input must already
		// contain it.
		super(inputStream);
		this.className = className;
	}

    /**
     * Rejects StudyModel or Parameters when it is not the expected class name.
     * @param desc to be validated before deserialization
     * @return Class<?>
     */
    @Override
    protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // Example: with className set to StudyModel's name, a Parameters descriptor anywhere in
        // the graph throws, failing readObject.
        if ((desc.getName().equals(StudyModel.class.getName()) || desc.getName().equals(Parameters.class.getName())) && !desc.getName().equals(className)){
            throw new InvalidClassException("Unauthorized deserialization attempt", desc.getName());
        }
        return super.resolveClass(desc);
    }
}
