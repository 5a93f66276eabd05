/*
 * Wraps a Profile for combo-box models: toString yields the profile id shown in the list, and
 * equality and ordering both go by that id.
 */
package ru.torteza.rma.model;

import ru.torteza.rma.app.config.model.Profile;

/**
 * Обертка над Profile для использования в DefaultComboBoxModel.
 */
public class ProfileItem implements Comparable<ProfileItem>
{
   private Profile profile;

   public ProfileItem(Profile profile)
   {
      this.profile = profile;
   }

   public String toString()
   {
      return profile.getId();
   }

   public Profile getProfile()
   {
      return profile;
   }

public boolean equals(Object obj) {
    if (obj == null) {
        return false;
    }
    if (!(obj instanceof ProfileItem)) {
        return false;
    }
    ProfileItem pr = (ProfileItem) obj;
    // Two items are equal when their profile ids are equal, even if they wrap different Profile
    // objects.
    return profile.getId().equals(pr.profile.getId());
}

public int hashCode() {
    int hash = 7;
    hash = 71 * hash + (this.profile != null ? this.profile.hashCode() : 0);
    return hash;
}

    public int compareTo(ProfileItem o)
    {
        return profile.getId().toString().compareTo(o.toString());
    }
}
