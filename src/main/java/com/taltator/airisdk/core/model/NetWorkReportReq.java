package com.taltator.airisdk.core.model;

import java.util.List;

/**
 * A network check's report: the game server and role it was run for, and one result per probe.
 */
public class NetWorkReportReq {

    private String GameServerUrl;
    private String ServerId;
    private String RoleUid;
    private String RoleName;
    private List<ResultBean> Results;

    public void setGameServerUrl(String gameServerUrl) {
        GameServerUrl = gameServerUrl;
    }

    public void setServerId(String serverId) {
        ServerId = serverId;
    }

    public void setRoleUid(String roleUid) {
        RoleUid = roleUid;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public void setResults(List<ResultBean> results) {
        Results = results;
    }

    /**
     * One probe: Type is HTTP, PING, TCPPING, DNS or MTR, Target what it probed, Detail its
     * outcome as text (timings or the error).
     */
    public static class ResultBean {
        private String Type;
        private String Target;
        private boolean Success;
        private String Detail;

        public ResultBean(String type, String target, boolean success, String detail) {
            Type = type;
            Target = target;
            Success = success;
            Detail = detail;
        }
    }
}
