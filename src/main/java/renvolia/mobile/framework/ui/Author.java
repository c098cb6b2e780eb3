/*
 * Holds an author's object type, instance id and name as plain package-visible fields.
 */
package renvolia.mobile.framework.ui;

class Author
{
	int    objectType;
	int    instanceId;
	String name;
	
	public Author(int objectType, int instanceId, String name)
	{
		this.objectType = objectType; 
		this.instanceId = instanceId;
		this.name = name;
	}

}
