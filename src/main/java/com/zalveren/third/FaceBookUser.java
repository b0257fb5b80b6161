package com.zalveren.third;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Facebook Graph "me" answer (fields id, name, email, ids_for_business).
 */
public class FaceBookUser {

    private String id;
    private String name;
    private String email;
    private IdsForBusiness ids_for_business;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public IdsForBusiness getIds_for_business() {
        return ids_for_business;
    }

    /**
     * The user's ids in all apps of the same business.
     */
    public static class IdsForBusiness {
        @SerializedName("data")
        private List<BusinessId> businessIds;

        public List<BusinessId> getBusinessIds() {
            return businessIds;
        }

        public static class BusinessId {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
