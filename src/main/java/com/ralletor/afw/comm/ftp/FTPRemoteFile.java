package com.ralletor.afw.comm.ftp;

/**
 * A file, folder or link on the FTP server, as one entry of a listing (see FTPClientConnector.ls).
 */
public class FTPRemoteFile
{
    /** Kind of a remote entry. */
    public enum Type
    {
        File, Directory, SymbolicLink, Unknown
    }

    private String name;
    private long size;
    private String date;
    private String group;
    private String owner;
    private Type type = Type.Unknown;

    public FTPRemoteFile(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public boolean isFile()
    {
        return type == Type.File;
    }

    public boolean isSymbolicLink()
    {
        return type == Type.SymbolicLink;
    }
}
