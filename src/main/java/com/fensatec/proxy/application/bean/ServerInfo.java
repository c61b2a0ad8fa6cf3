package com.fensatec.proxy.application.bean;

/**
 * One server of the backend's server list: its id, name, country code (the flag's name) and
 * address, and the delay the speed test measured (ms; 10000 when it didn't answer).
 */
public class ServerInfo {

    /**
     * Stored as a long under "id" when this node is chosen.
     */
    private long id;
    private String nodeName;
    private String nodeIcon;
    private String nodeIp;
    /**
     * In ms. The list shows it as is, and a chosen node stores it as text under "nodeDelay".
     */
    private int delay;

    public long getId() {
        return this.id;
    }

    public String getNodeName() {
        return this.nodeName;
    }

    public String getNodeIcon() {
        return this.nodeIcon;
    }

    public String getNodeIp() {
        return this.nodeIp;
    }

    public int getDelay() {
        return this.delay;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodeIcon(String nodeIcon) {
        this.nodeIcon = nodeIcon;
    }

    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
