/*
 * Stand-in for the Windows registry library WinReg.dll behind com.ralletor.jni.jwinreg.JWinReg,
 * built with gcc into libWinReg.so. Keys and values live in a text file, named by the system
 * property winreg.store (default winreg.txt): one line "hKey<TAB>key" per key and one line
 * "hKey<TAB>key<TAB>value name<TAB>data" per value. Key names compare without case, as on Windows.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define MAX_ENTRIES 4096

typedef struct { int root; char *key, *name, *data; } Entry;   /* name NULL: a key line */

static Entry entries[MAX_ENTRIES];
static int count;
static char storePath[1024];

static void storeName(JNIEnv *env)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
		"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring path = (*env)->CallStaticObjectMethod(env, sys, get,
		(*env)->NewStringUTF(env, "winreg.store"), (*env)->NewStringUTF(env, "winreg.txt"));
	const char *s = (*env)->GetStringUTFChars(env, path, NULL);
	snprintf(storePath, sizeof storePath, "%s", s);
	(*env)->ReleaseStringUTFChars(env, path, s);
}

static char *field(char **rest)
{
	char *f = *rest, *tab;
	if (f == NULL)
		return NULL;
	tab = strchr(f, '\t');
	if (tab != NULL)
		*tab++ = 0;
	*rest = tab;
	return strdup(f);
}

static void load(JNIEnv *env)
{
	char line[8192];
	FILE *f;
	while (count > 0)
	{
		Entry *e = &entries[--count];
		free(e->key); free(e->name); free(e->data);
	}
	storeName(env);
	f = fopen(storePath, "r");
	if (f == NULL)
		return;
	while (count < MAX_ENTRIES && fgets(line, sizeof line, f) != NULL)
	{
		char *rest = strchr(line, '\t');
		Entry *e = &entries[count];
		line[strcspn(line, "\r\n")] = 0;
		if (rest == NULL)
			continue;
		rest++;
		e->root = atoi(line);
		e->key = field(&rest);
		e->name = field(&rest);
		e->data = e->name == NULL ? NULL : strdup(rest == NULL ? "" : rest);
		count++;
	}
	fclose(f);
}

static jboolean save(void)
{
	int i;
	FILE *f = fopen(storePath, "w");
	if (f == NULL)
		return JNI_FALSE;
	for (i = 0; i < count; i++)
	{
		if (entries[i].name == NULL)
			fprintf(f, "%d\t%s\n", entries[i].root, entries[i].key);
		else
			fprintf(f, "%d\t%s\t%s\t%s\n", entries[i].root, entries[i].key, entries[i].name, entries[i].data);
	}
	return fclose(f) == 0 ? JNI_TRUE : JNI_FALSE;
}

static void removeAt(int i)
{
	free(entries[i].key); free(entries[i].name); free(entries[i].data);
	entries[i] = entries[--count];
}

/* Index of the value line (name given) or key line (name NULL), or -1. */
static int find(int root, const char *key, const char *name)
{
	int i;
	for (i = 0; i < count; i++)
		if (entries[i].root == root && strcasecmp(entries[i].key, key) == 0
			&& (name == NULL ? entries[i].name == NULL
				: entries[i].name != NULL && strcasecmp(entries[i].name, name) == 0))
			return i;
	return -1;
}

/* 1 if some key or value line names the key itself (below 0) or a key below it (below 1). */
static int hasKey(int root, const char *key, int below)
{
	size_t n = strlen(key);
	int i;
	for (i = 0; i < count; i++)
		if (entries[i].root == root && strncasecmp(entries[i].key, key, n) == 0
			&& entries[i].key[n] == (below ? '\\' : 0))
			return 1;
	return 0;
}

static int validRoot(int root)
{
	return root >= 1 && root <= 5;
}

static jboolean addKey(int root, const char *key)
{
	if (find(root, key, NULL) >= 0)
		return JNI_TRUE;
	if (count == MAX_ENTRIES)
		return JNI_FALSE;
	entries[count].root = root;
	entries[count].key = strdup(key);
	entries[count].name = entries[count].data = NULL;
	count++;
	return JNI_TRUE;
}

static jboolean setValue(JNIEnv *env, jint root, jstring jkey, jstring jname, const char *data, jboolean overwrite)
{
	const char *key, *name;
	jboolean ok = JNI_FALSE;
	int i;
	if (!validRoot(root) || jkey == NULL || jname == NULL || data == NULL)
		return JNI_FALSE;
	load(env);
	key = (*env)->GetStringUTFChars(env, jkey, NULL);
	name = (*env)->GetStringUTFChars(env, jname, NULL);
	i = find(root, key, name);
	if (i >= 0 && overwrite)
	{
		free(entries[i].data);
		entries[i].data = strdup(data);
		ok = save();
	}
	else if (i < 0 && count < MAX_ENTRIES - 1 && addKey(root, key))
	{
		entries[count].root = root;
		entries[count].key = strdup(key);
		entries[count].name = strdup(name);
		entries[count].data = strdup(data);
		count++;
		ok = save();
	}
	(*env)->ReleaseStringUTFChars(env, jkey, key);
	(*env)->ReleaseStringUTFChars(env, jname, name);
	return ok;
}

JNIEXPORT jboolean JNICALL Java_com_ralletor_jni_jwinreg_JWinReg_isKeyExist
	(JNIEnv *env, jobject self, jint root, jstring jkey)
{
	const char *key;
	jboolean found;
	if (!validRoot(root) || jkey == NULL)
		return JNI_FALSE;
	load(env);
	key = (*env)->GetStringUTFChars(env, jkey, NULL);
	found = hasKey(root, key, 0) || hasKey(root, key, 1);
	(*env)->ReleaseStringUTFChars(env, jkey, key);
	return found;
}

JNIEXPORT jboolean JNICALL Java_com_ralletor_jni_jwinreg_JWinReg_createKey
	(JNIEnv *env, jobject self, jint root, jstring jkey)
{
	const char *key;
	jboolean ok;
	if (!validRoot(root) || jkey == NULL)
		return JNI_FALSE;
	load(env);
	key = (*env)->GetStringUTFChars(env, jkey, NULL);
	ok = addKey(root, key) && save();
	(*env)->ReleaseStringUTFChars(env, jkey, key);
	return ok;
}

/* As on Windows, a key that still has sub keys is not deleted; its values go with it. */
JNIEXPORT jboolean JNICALL Java_com_ralletor_jni_jwinreg_JWinReg_deleteKey
	(JNIEnv *env, jobject self, jint root, jstring jkey)
{
	const char *key;
	jboolean ok = JNI_FALSE;
	int i;
	if (!validRoot(root) || jkey == NULL)
		return JNI_FALSE;
	load(env);
	key = (*env)->GetStringUTFChars(env, jkey, NULL);
	if (hasKey(root, key, 0) && !hasKey(root, key, 1))
	{
		for (i = count - 1; i >= 0; i--)
			if (entries[i].root == root && strcasecmp(entries[i].key, key) == 0)
				removeAt(i);
		ok = save();
	}
	(*env)->ReleaseStringUTFChars(env, jkey, key);
	return ok;
}

JNIEXPORT jboolean JNICALL Java_com_ralletor_jni_jwinreg_JWinReg_deleteValue
	(JNIEnv *env, jobject self, jint root, jstring jkey, jstring jname)
{
	const char *key, *name;
	jboolean ok = JNI_FALSE;
	int i;
	if (!validRoot(root) || jkey == NULL || jname == NULL)
		return JNI_FALSE;
	load(env);
	key = (*env)->GetStringUTFChars(env, jkey, NULL);
	name = (*env)->GetStringUTFChars(env, jname, NULL);
	if ((i = find(root, key, name)) >= 0)
	{
		removeAt(i);
		ok = save();
	}
	(*env)->ReleaseStringUTFChars(env, jkey, key);
	(*env)->ReleaseStringUTFChars(env, jname, name);
	return ok;
}

JNIEXPORT jboolean JNICALL Java_com_ralletor_jni_jwinreg_JWinReg_setRegistryValue__ILjava_lang_String_2Ljava_lang_String_2IZ
	(JNIEnv *env, jobject self, jint root, jstring key, jstring name, jint data, jboolean overwrite)
{
	char text[16];
	snprintf(text, sizeof text, "%d", (int) data);
	return setValue(env, root, key, name, text, overwrite);
}

JNIEXPORT jboolean JNICALL Java_com_ralletor_jni_jwinreg_JWinReg_setRegistryValue__ILjava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Z
	(JNIEnv *env, jobject self, jint root, jstring key, jstring name, jstring jdata, jboolean overwrite)
{
	const char *data;
	jboolean ok;
	if (jdata == NULL)
		return JNI_FALSE;
	data = (*env)->GetStringUTFChars(env, jdata, NULL);
	ok = setValue(env, root, key, name, data, overwrite);
	(*env)->ReleaseStringUTFChars(env, jdata, data);
	return ok;
}

/* A missing key or value gives null. */
JNIEXPORT jstring JNICALL Java_com_ralletor_jni_jwinreg_JWinReg_getRegistryValue
	(JNIEnv *env, jobject self, jint root, jstring jkey, jstring jname)
{
	const char *key, *name;
	jstring value = NULL;
	int i;
	if (!validRoot(root) || jkey == NULL || jname == NULL)
		return NULL;
	load(env);
	key = (*env)->GetStringUTFChars(env, jkey, NULL);
	name = (*env)->GetStringUTFChars(env, jname, NULL);
	if ((i = find(root, key, name)) >= 0)
		value = (*env)->NewStringUTF(env, entries[i].data);
	(*env)->ReleaseStringUTFChars(env, jkey, key);
	(*env)->ReleaseStringUTFChars(env, jname, name);
	return value;
}

JNIEXPORT jstring JNICALL Java_com_ralletor_jni_jwinreg_JWinReg_getDLLVersion
	(JNIEnv *env, jobject self)
{
	return (*env)->NewStringUTF(env, "1.0 (stand-in)");
}
