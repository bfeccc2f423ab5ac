/*
 * Deep-copies objects by writing them with ObjectOutputStream into an in-memory ByteArrayOutput
 * and reading the bytes back through a SafeObjectInputStream. deepCopy permits StudyModel in the
 * graph and deepCopyWithParameters permits Parameters; each rejects the other guarded class.
 * Failures are logged through ExceptionLogger, so callers see null or their own fallback.
 */
package serialization;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;

import app.chart.study.StudyModel;
import app.util.ExceptionLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationUtil
{
	// Copies the object by serializing and deserializing it; returns null if copying fails.
	public static Object deepCopy(Object object) throws IOException
	{
		// Stays null if any step fails, for example when writeObject throws
		// NotSerializableException for an object that is not Serializable.
		Object deepCopy = null;
		ObjectOutputStream objectOutput = null;
		ByteArrayOutput buffer = null;
		InputStream byteArrayInput = null;
		ObjectInputStream objectInputStream = null;
		try
		{
			buffer = new ByteArrayOutput();
			objectOutput = new ObjectOutputStream(buffer);
			objectOutput.writeObject(object);
			// toInputStream wraps only the bytes written so far, so it must follow writeObject.
			byteArrayInput = buffer.toInputStream();
			// Allowing only StudyModel means a Parameters object nested anywhere in the copied
			// graph is rejected.
			objectInputStream = new SafeObjectInputStream(byteArrayInput, StudyModel.class.getName());
			deepCopy = objectInputStream.readObject();
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
		finally
		{
			try
			{
				// Both object streams are closed only when both were created; if writeObject
				// failed, neither is closed here.
				if(objectOutput != null && objectInputStream != null)
				{
					objectOutput.flush();;
					objectOutput.close();
					objectInputStream.close();
				}
				if(byteArrayInput != null)
				{
					byteArrayInput.close();
				}
			}
			catch (IOException e)
			{
				ExceptionLogger.logException(e);
			}
		}
		return deepCopy;
	}

	// Copies the object by serializing and deserializing it; returns the second argument if copying fails.
	public static Object deepCopyWithParameters(Object object, Object clazz)
			throws IOException
	{
		// The second argument is returned unchanged when copying fails, for example when the graph
		// contains a StudyModel.
		Object deepCopy = clazz;
		ObjectOutputStream objectOutput = null;
		ByteArrayOutput buffer = null;
		InputStream byteArrayInput = null;
		ObjectInputStream objectInputStream = null;
		try
		{
			buffer = new ByteArrayOutput();
			objectOutput = new ObjectOutputStream(buffer);
			objectOutput.writeObject(object);
			byteArrayInput = buffer.toInputStream();
			// The allowed class here is Parameters, the reverse of deepCopy's choice.
			objectInputStream = new SafeObjectInputStream(byteArrayInput, Parameters.class.getName());
			deepCopy = objectInputStream.readObject();
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
		}
		finally
		{
			try
			{
				if(objectOutput != null && objectInputStream != null)
				{
					objectOutput.flush();;
					objectOutput.close();
					objectInputStream.close();
				}
				if(byteArrayInput != null)
				{
					byteArrayInput.close();
				}
			}
			catch (IOException e)
			{
				ExceptionLogger.logException(e);
			}
		}
		return deepCopy;
	}
}
