/*
 * Persists a user-defined class node by writing its object to a .jcls file named after the node.
 * Both save methods get the ObjectInfo through getObjectInfo and pass its object to
 * ReportLoader.save, reporting problems in a caller-supplied StringBuffer and a boolean result.
 * saveClass writes under getPath; ChangeName deletes the current file, renames the node and saves
 * again. setInstance keeps the held ObjectInfo matched to the instance being edited.
 */
package jet.universe;

import java.io.File;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

public class JetUUserDefinedClassNode extends JetUClassTreeNode {
	public boolean saveClass(StringBuffer error) {
		return saveClass(getPath(), error);
	}
	
	public boolean saveClass(String path, StringBuffer error)
	{
		boolean bOKFlag = true;
		new ReportLoader();
			
		// The CAT_94 message is appended before any check, so the buffer holds it even when the
		// save succeeds.
		error
				.append(JResource
						.getMessage("CAT_94"));

		ObjectInfo objInfo = getObjectInfo(error);

		if (objInfo == null)
			bOKFlag = false;
		else {

			File fileJetc = new File(path, getName()
					+ ".jcls");


			if (fileJetc == null) {
				error.append(JResource.getMessage(
						"CAT_21",
						path));
				bOKFlag = false;
			} else {
				if (objInfo == null) {
					error.append(JResource.getMessage(
							"CAT_22",
							getName()));
					bOKFlag = false;
				} else {
					String fileName = fileJetc.getPath();
					try {	
						ReportLoader.save(objInfo.getObject(), getName(), fileName);
					}
					catch (WriteFailureException e) {
						error.append(e.getMessage());
						bOKFlag = false;
					}
					
				}
			}
		}
		return bOKFlag;
	}
	public String toString() {
		return "User Class :" + super.toString();
	}
	
	public String getPath()
	{
		return getUnvPath();
	}
	
	
	public void setInstance(JetObject instance) {
		// A new ObjectInfo is built only when the instance differs from the one already held.
		if (objInfo != null) {
			if (objInfo.getObject() != instance)
				objInfo = new ObjectInfo(instance, null);
		} else
			objInfo = new ObjectInfo(instance, null);
	}

	public JetUUserDefinedClassNode() {
	}

	public JetUUserDefinedClassNode(String modelNodeID, String desc) {
		super(modelNodeID, desc);
	}
	// save the class into a .jcls file under the class path
	boolean saveNewClass(StringBuffer error)
	{
		boolean bOKFlag = false;
		new ReportLoader();
		ObjectInfo objInfo = getObjectInfo(error);
		String externalClassPath = getPath();

		if ( externalClassPath != null && objInfo != null)
		{
			try {
				// The path is joined to the name with no separator, so it must already end with
				// one.
				String strName = externalClassPath + getName() + ".jcls";
				
				ReportLoader.save(objInfo.getObject(), getName(), strName);
				bOKFlag = true;
			}
			
			catch (WriteFailureException e)
			{
				error.append(e.getMessage());
				bOKFlag = false;
			}
		}

		return bOKFlag;
	
	}
	
	public boolean ChangeName(String newName, StringBuffer error)
	{
		boolean bOKFlag = true;
		
		//delete the old jetc file
		File file;
		file = new File(getFullJetcFile());
		bOKFlag = file.delete();
		// Renaming and saving happen only if the old file was deleted; if the later save fails,
		// the old file is gone and the new name stays set.
		if ( bOKFlag)
		{
				setName(newName);
				bOKFlag = saveClass(error);
		}

		return bOKFlag;
		
	}
	

	

}
