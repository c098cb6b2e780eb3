package renvolia.mobile.framework;

/**
 * The object types to remove from the store before the start resumes
 * (VersionMgr.dropFromCache passes it to removeObjectsAndResumeInit).
 */
public class ObjectTypes {
}
